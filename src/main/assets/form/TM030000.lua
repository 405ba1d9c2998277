-- Screen 300 (현재가): plain title form.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '현재가', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
	},
}
