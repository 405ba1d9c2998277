-- Screen 810 (화면 0810): plain title form.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '화면 0810', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
	},
}
