-- TM040001: add to an interest group (controller InterestAddView), opened from the home list's
-- footer and the interest screen. Tapping a row ticks it; 추가 adds the ticked rows to the chosen
-- group (PIWO2001 "U"), then closeForm closes the popup and opens the screen below again.
form = {
	controller = 'axis.custom.InterestAddView',
	objects = {
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '관심종목 추가', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axButton', name = 'btClose', rect = {440, 5, 90, 60}, data = '닫기', event = 'onClose' },
		{ class = 'axCombo', name = 'cbGroup', rect = {10, 75, 360, 60}, event = 'onGroup' },
		{ class = 'axButton', name = 'btAdd', rect = {380, 75, 150, 60}, data = '추가', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
		{ class = 'axTab', name = 'tabType', rect = {0, 135, 540, 55}, data = '0:주식`1:지수`2:ETF`3:최근' },
		{ class = 'axEdit', name = 'etSearch', rect = {10, 190, 420, 60} },
		{ class = 'axButton', name = 'btVoice', rect = {440, 190, 90, 60}, data = '음성' },
		{ class = 'axTab', name = 'tabSubType', rect = {0, 190, 540, 60}, data = '0:지수`1:해외`2:환율' },
		{ class = 'axGridEx', name = 'gxSearch', rect = {0, 250, 540, 608}, header = '@`코드`종목명', event = 'onRow' },
		{ class = 'axLabel', name = 'lbMessage', rect = {10, 860, 520, 60}, textColor = 0xFFD03030 },
	},
}

function onClose(what, data)
	axis.closeForm()
end

function onGroup(what, data)
	axis.runMethod('requestInterest', '')
end

function onRow(what, row)
	local r = tonumber(row)
	gxSearch:lu_setGridData(r, 1, gxSearch:lu_isCellChecked(r, 1) and '0' or '1')
end

-- InterestAddView: a refusal's message.
function showErrorMessage(text)
	lbMessage:lu_settext(text)
end

-- InterestAddView: the codes were added. The screen below opens again and shows them.
function closeForm(arg)
	local screen = util:lu_getMainView()
	axis.closeForm()
	if screen > 0 then util:lu_changeMainView(tostring(screen)) end
end
