-- Screen 2010 (수익률 상위): controller FiHighProfitList lists the top-profit records (PIVOHTOP) in
-- TM201013 rows; a row's 현재가 opens the stock.
form = {
	controller = 'axis.custom.FiHighProfitList',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '수익률 상위', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
	},
}
