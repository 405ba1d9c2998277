-- The main form over the screens when back reaches the first screen; back again asks to exit.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '종료', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbInfo', rect = {30, 200, 480, 200}, data = '뒤로 버튼을 한 번 더 누르면 종료합니다.' },
	},
}
