-- Screen 1200 (화면 1200): plain title form.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '화면 1200', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
	},
}
