-- Home list tabs (sub-form objTab of TM020000): today's stocks, signals, interest. The chosen tab
-- is kept as HOME_LIST_TAB, which HomeView reads when home opens.
form = {
	objects = {
		{ class = 'axTab', name = 'TAB0', rect = {0, 0, 540, 70}, data = '0:오늘의 종목`1:수익 신호`2:관심', event = 'onTab' },
	},
}

local methods = { [0] = 'requestRecent', [1] = 'requestKospi', [2] = 'requestInterest' }

function onLoad()
	local tab = tonumber(axis.popData('HOME_LIST_TAB') or '0') or 0
	TAB0:lu_setid(tab)
end

function onTab(what, data)
	local id = TAB0:lu_getid()
	axis.pushData('HOME_LIST_TAB', tostring(id))
	axis.runMethod(methods[id], '')
end
