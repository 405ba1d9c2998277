-- Popup for a screen only the plus grade may open (screen 600 on any other grade).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbMsg', rect = {30, 200, 480, 200}, data = '플러스 회원 전용 서비스입니다.' },
		{ class = 'axButton', name = 'btOk', rect = {30, 600, 480, 80}, data = '확인', event = 'onOk', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onOk(what, data)
	axis.closeForm()
end
