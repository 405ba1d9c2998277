-- Popup over the access terms: the message of a failed check (the host keeps it as NOTI_CHECK).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbMsg', rect = {30, 200, 480, 300} },
		{ class = 'axButton', name = 'btOk', rect = {30, 600, 480, 80}, data = '확인', event = 'onOk', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onLoad()
	lbMsg:lu_settext(axis.popData('NOTI_CHECK') or '')
end

function onOk(what, data)
	axis.closeForm()
end
