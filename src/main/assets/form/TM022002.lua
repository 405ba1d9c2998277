-- Home banner (sub-form subBanner of TM020000).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbBanner', rect = {0, 0, 540, 80}, data = 'VictoryStock 오늘의 시장', paintColor = 0xFFE8EEF5 },
	},
}
