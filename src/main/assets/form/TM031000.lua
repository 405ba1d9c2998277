-- Screen 310 (블럭차트): the AI chart of a code (controller axis.custom.ChartView, chart object AIChart).
-- The code is the newest of the history (where a chosen code goes first) that is no index or is
-- the form variable CURRENT_CODE (the index picker's choice), else CURRENT_CODE; the chart's
-- settings are kept under view P (CHART_VIEW_GBN), so both are set before the objects are made.
local current = axis.popData('CURRENT_CODE')
local code
local ok, history = pcall(function() return codeObj:getHistory(0, false) end)
for line in string.gmatch(ok and history or '', '[^\n]+') do
	local c = string.match(line, '^(%S+)')
	if c and (c == current or codeObj:getCodeMarketType(c) ~= 20) then code = c break end
end
code = code or (current ~= '' and current) or '005930'
axis.pushData('CURRENT_CODE', code)
axis.pushData('CHART_VIEW_GBN', 'P')
-- The request by the code's market: stocks '0', domestic futures (11) and indexes '1', foreign
-- indexes and other foreign codes '2'. Indexes (20) are domestic under the digits of upjcode.cod,
-- foreign under the letters of uscode.cod; an index chart is 'Jisu'.
local market = ok and codeObj:getCodeMarketType(code)
local gbn = market == 11 and '1' or market == 20 and (string.match(code, '^%d+$') and '1' or '2') or '0'

local words = { '신호등', '레인보우', '더블차트', '자동이평', '동일방향', '이평박스', '육각형', '포캐스팅',
	'MBC', '합격불합격', '차선', '녹색꿀벌', '차선이탈', '슈퍼사이클', '월일동' }
local objects = {
	{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '블럭차트', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
	{ class = 'axEdit', name = 'etCode', rect = {0, 0, 10, 10}, data = code, visible = false },
	{ class = 'axEdit', name = 'etGbn', rect = {0, 0, 10, 10}, data = gbn, visible = false },
	{ class = 'axLabel', name = 'lbType', rect = {0, 0, 10, 10}, data = market == 20 and 'Jisu' or 'Stock', visible = false },
	{ class = 'axButton', name = 'btnChart01', rect = {4, 76, 52, 46}, data = '일', backImage = 'btn_chart1.9.png' },
	{ class = 'axButton', name = 'btnChart02', rect = {60, 76, 52, 46}, data = '주', backImage = 'btn_chart1.9.png' },
	{ class = 'axButton', name = 'btnChart03', rect = {116, 76, 52, 46}, data = '월', backImage = 'btn_chart1.9.png' },
	{ class = 'axCombo', name = 'cbMinute', rect = {172, 76, 74, 46}, event = 'onMinute', backImage = 'btn_chart2.9.png',
		data = '00분`011분`033분`055분`1010분`1515분`3030분`6060분`9090분' },
	{ class = 'axImageView', name = 'iv_min_arrow', rect = {246, 86, 20, 26}, backImage = 'btn_mintickarrow.png' },
	{ class = 'axCombo', name = 'cbTick', rect = {270, 76, 74, 46}, event = 'onTick', backImage = 'btn_chart2.9.png',
		data = '00틱`011틱`033틱`055틱`1010틱`1515틱`3030틱`6060틱`9090틱' },
	{ class = 'axImageView', name = 'iv_tick_arrow', rect = {344, 86, 20, 26}, backImage = 'btn_mintickarrow.png' },
	{ class = 'axButton', name = 'btnChart04', rect = {368, 76, 60, 46}, data = '90틱', backImage = 'btn_chart1.9.png' },
	{ class = 'axButton', name = 'btnChart08', rect = {484, 76, 46, 46}, data = '십자', fontSize = 8, backImage = 'icon_chart1.png' },
	{ class = 'axButton', name = 'btnChart05', rect = {4, 126, 90, 40}, data = '블럭' },
	{ class = 'axButton', name = 'btnChart06', rect = {98, 126, 90, 40}, data = '메이저' },
	{ class = 'AxAIChartView', name = 'AIChart', rect = {0, 264, 540, 540} },
}
-- the indicator buttons: clickChart Button1 .. Button15
for i, word in ipairs(words) do
	local row = i <= 8 and 0 or 1
	local col = i <= 8 and i - 1 or i - 9
	table.insert(objects, { class = 'axButton', name = 'btnInd' .. i, rect = {4 + col * 67, 170 + row * 46, 64, 42}, data = word,
		fontSize = 8, event = 'onInd' .. i, backImage = 'btn_chart1.9.png' })
	_G['onInd' .. i] = function() axis.runMethod('clickChart', 'Button' .. i) end
end

form = {
	controller = 'axis.custom.ChartView',
	objects = objects,
}

function onMinute(what, data)
	axis.runMethod('refreshMinuteChart', cbMinute:lu_getdata())
end

function onTick(what, data)
	axis.runMethod('refreshTickChart', cbTick:lu_getdata())
end

-- another period was chosen: the combo shows its plain word again
function setMinuteCombo(arg)
	cbMinute:lu_setindex(0)
end

function setTickCombo(arg)
	cbTick:lu_setindex(0)
end

-- the signal button's state ("0" off, "1" on, "2" on with the tick setting)
function resetSignalBtn(state)
	btnInd1:lu_setimage(state == '0' and 'btn_chart1.9.png' or 'btn_chart_01_dn.9.png')
end

function setSignalAddBtn(state)
	btnInd1:lu_setimage(state == '0' and 'btn_chart1.9.png' or 'btn_chart_01_dn.9.png')
end
