-- Popup for the server's WMSG command: the host sets the message, key and time.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbMsg', rect = {30, 150, 480, 350} },
		{ class = 'axLabel', name = 'lbTime', rect = {30, 510, 480, 50}, dataAlignment = 2 },
		{ class = 'axButton', name = 'btOk', rect = {30, 600, 480, 80}, data = '확인', event = 'onOk', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

local msgKey = ''

function setMessage(text) lbMsg:lu_settext(text or '') end
function setKey(key) msgKey = key or '' end
function setTime(time) lbTime:lu_settext(time or '') end

function onOk(what, data)
	axis.closeForm()
end
