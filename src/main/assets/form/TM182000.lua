-- Screen 1820: withdrawal. The notices sit in the sub-form TM182001 (WithDrawView puts them in a
-- scroll view); the button withdraws through the host (onDropOut: device key, user folder, settings
-- and push keys are removed, then the app starts again at registration).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '회원 탈퇴', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axForm', name = 'objNotice', rect = {0, 90, 540, 580}, map = 'TM182001' },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btDropOut', rect = {30, 690, 480, 80}, data = '탈퇴하기', event = 'onDropOut', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onDropOut(what, data)
	util:lu_onDropOut()
end
