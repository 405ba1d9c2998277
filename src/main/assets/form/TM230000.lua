-- Screen 2300 (수익률 검색): controller FiProfitSearchView lists the profit records (PIVOSUIC) from
-- etFrom to etTo (yyyymmdd) under date headers (TM230101) in rows TM230102; a row's 현재가 opens the
-- stock.
form = {
	controller = 'axis.custom.FiProfitSearchView',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '수익률 검색', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axEdit', name = 'etFrom', rect = {10, 95, 190, 60} },
		{ class = 'axEdit', name = 'etTo', rect = {210, 95, 190, 60} },
		{ class = 'axButton', name = 'btSearch', rect = {410, 95, 120, 60}, data = '조회', event = 'onSearch', paintColor = 0xFFE8EEF5 },
	},
}

function onSearch(what, data)
	axis.runMethod('requestTR', etFrom:lu_gettext() .. '\t' .. etTo:lu_gettext())
end

function onLoad()
	etFrom:lu_settext(util:lu_getDATEaddMonthDate(-1))
	etTo:lu_settext(util:lu_getDATEaddDayDate(0))
	onSearch()
end
