-- Screen 1100 (투자 전략): the strategies list of sub-form TM110001 (controller StrategyListView).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '투자 전략', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axForm', name = 'objList', rect = {0, 80, 540, 843}, map = 'TM110001' },
	},
}
