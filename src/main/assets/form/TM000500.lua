-- Screen 5: the device was withdrawn (PIVOUUID code B); recovery sends PIWORSTR from the access terms.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '탈퇴 회원', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbInfo', rect = {30, 200, 480, 200} },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btRecover', rect = {30, 600, 230, 80}, data = '계정 복구', event = 'onRecover', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
		{ class = 'axButton', name = 'btExit', rect = {280, 600, 230, 80}, data = '종료', event = 'onExit', paintColor = 0xFFE8EEF5 },
	},
}

function onLoad()
	lbInfo:lu_settext('탈퇴한 기기입니다. (' .. (axis.popData('WITHDRAWDATE') or '') .. ')')
end

function onRecover(what, data)
	axis.pushData('RECOVERY_ACC', 'Y')
	util:lu_changeMainView('1')
end

function onExit(what, data)
	util:lu_exitActivity()
end
