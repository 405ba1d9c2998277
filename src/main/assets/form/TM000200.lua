-- Screen 2: the device key is made (PIVOUUID answered 0); starting goes on with the login.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '가입 완료', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbInfo', rect = {30, 200, 480, 200}, data = '회원 등록이 끝났습니다.' },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btStart', rect = {30, 600, 480, 80}, data = '시작하기', event = 'onStart', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onStart(what, data)
	util:lu_onCreateKeyComplete()
end
