-- Screen 300 (현재가): the stock's trade-signal chart (controller axis.custom.ChartTradeSignal, chart
-- object ctSignalChart), the code flip through a stock list, the mini day candles with realtime and
-- the recent-stock history of the code service (codeObj).
-- The stock is the newest stock of the history (where a chosen stock goes first), else the form
-- variable CURRENT_CODE, else 005930.
local LIST = '005930,000660,005380,035420,035720,051910,068270,247540'
local ok, first = pcall(function() return codeObj:getHistory(1, true) end)
local code = ok and first and string.match(first, '^(%S+)') or axis.popData('CURRENT_CODE')
if code == nil or code == '' then code = '005930' end

local periods = { { 'btDay', '일', 361 }, { 'btWeek', '주', 362 }, { 'btMonth', '월', 363 },
	{ 'btMin1', '1분', 1 }, { 'btMin5', '5분', 5 }, { 'btTick10', '10틱', 375 } }
local objects = {
	{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '현재가', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
	{ class = 'axLabel', name = 'lbName', rect = {0, 70, 540, 56}, data = '', fontSize = 14 },
	{ class = 'AxCodeFlip', name = 'flCode', rect = {0, 70, 540, 56}, data = 'lbWidth=540:lbHeight=56:CodeType=8', event = 'onFlip' },
	{ class = 'axButton', name = 'btPrev', rect = {4, 76, 90, 44}, data = '◀ 이전', fontSize = 10, event = 'onPrev' },
	{ class = 'axButton', name = 'btNext', rect = {446, 76, 90, 44}, data = '다음 ▶', fontSize = 10, event = 'onNext' },
	{ class = 'AxBongChartView', name = 'bcMini', rect = {14, 132, 24, 64} },
	{ class = 'AxDailyCandle', name = 'dcMini', rect = {46, 132, 24, 64} },
	{ class = 'axLabel', name = 'lbPrice', rect = {80, 132, 240, 32}, data = '', fontSize = 10 },
	{ class = 'axLabel', name = 'lbMarket', rect = {80, 164, 240, 32}, data = '', fontSize = 10 },
	{ class = 'axButton', name = 'btHistDel', rect = {326, 130, 104, 32}, data = '기록삭제', fontSize = 9, event = 'onHistDel' },
	{ class = 'axButton', name = 'btHistClear', rect = {434, 130, 104, 32}, data = '전체삭제', fontSize = 9, event = 'onHistClear' },
	{ class = 'axLabel', name = 'lbHistory', rect = {326, 164, 212, 32}, data = '', fontSize = 8 },
	{ class = 'axLabel', name = 'lbSignal', rect = {0, 252, 540, 32}, data = '', fontSize = 9 },
	{ class = 'axLabel', name = 'lbLine', rect = {0, 284, 540, 32}, data = '', fontSize = 9 },
	{ class = 'AxChartTradeSignal', name = 'ctSignalChart', rect = {0, 320, 540, 500}, event = 'onChart' },
}
for i, p in ipairs(periods) do
	table.insert(objects, { class = 'axButton', name = p[1], rect = {4 + (i - 1) * 76, 202, 72, 44}, data = p[2], fontSize = 10, event = 'onPeriod' .. i })
	_G['onPeriod' .. i] = function() setPeriod(p[3]) end
end
table.insert(objects, { class = 'axButton', name = 'btInfo', rect = {460, 202, 76, 44}, data = '정보', fontSize = 10, event = 'onInfo' })

form = {
	controller = 'axis.custom.ChartTradeSignal',
	objects = objects,
}

local period = 361
local info = false

-- the quote of the shown stock for the mini candles: open, high, low, price, upper, lower, base
local function requestQuote(c)
	local f = { '1029', '1030', '1031', '1023', '1311', '1312', '1313' }
	axis.sendTR('PIBOMGOP', '1301\127' .. c .. '\19' .. table.concat(f, '\19') .. '\19', 9, function(data, key)
		local v = {}
		for s in string.gmatch(data, '([^\19]*)\19') do table.insert(v, s) end
		if #v < 7 or v[4] == '' then return end
		bcMini:setData(c .. ',' .. table.concat(v, '\t', 1, 7), true)
		dcMini:setData(v[1] .. '\t' .. v[2] .. '\t' .. v[3] .. '\t' .. v[4] .. '\t' .. v[7], true)
		lbPrice:lu_settext('현재가 ' .. v[4] .. '  (기준 ' .. v[7] .. ')')
	end)
end

local function showHistory()
	local names = {}
	for line in string.gmatch(codeObj:getHistory(0, false) or '', '[^\n]+') do
		local c = string.match(line, '^(%S+)')
		if c then table.insert(names, codeObj:getCodeName(c)) end
	end
	lbHistory:lu_settext('최근: ' .. table.concat(names, ','))
end

-- shows stock c: name, market, quote, candles of the period, signal levels and golden crosses
function show(c)
	code = c
	axis.pushData('CURRENT_CODE', c)
	codeObj:addHistory(c)
	lbName:lu_settext(codeObj:getCodeName(c) .. ' ' .. c)
	lbMarket:lu_settext(codeObj:getCodeMarketType(c) == 2 and '코스닥' or '거래소')
	lbSignal:lu_settext('')
	lbLine:lu_settext('')
	showHistory()
	requestQuote(c)
	axis.runMethod('requestTR', c)
	ctSignalChart:lu_requestTR(c)
end

function setPeriod(p)
	period = p
	ctSignalChart:lu_setPeriod(p)
end

function onLoad()
	local pos, i = 0, 0
	for c in string.gmatch(LIST, '[^,]+') do
		if c == code then pos = i end
		i = i + 1
	end
	flCode:lu_setListType('1/' .. LIST .. '/' .. pos)
	ctSignalChart:lu_setPeriod(period)
	show(code)
end

-- the flip moved (a swipe, a tap on its left or right third, or the buttons)
function onFlip(what, data)
	local c = flCode:lu_getCurrentCode()
	if c ~= '' and c ~= code then show(c) end
end

function onPrev() flCode:lu_codeFlicking(true) end
function onNext() flCode:lu_codeFlicking(false) end

-- the chart has new candles: the signal levels and golden crosses go on it
function onChart(what, data)
	axis.runMethod('initialIndicator', code)
end

function onInfo()
	info = not info
	ctSignalChart:lu_setInformationMode(info)
end

function onHistDel()
	codeObj:delHistory(0, code)
	showHistory()
end

function onHistClear()
	codeObj:clearHistory(0)
	showHistory()
end

-- the trade signal's trend-turn and big-volume flags ("Y\tN")
function setSignalState(arg)
	local turn, vol = string.match(arg or '', '^(%S*)\t(%S*)')
	lbSignal:lu_settext('추세전환 ' .. (turn == 'Y' and '발생' or '없음') .. '   거대거래량 ' .. (vol == 'Y' and '발생' or '없음'))
end

-- the signal levels: price||lower band||upper band||high||low||
function setLineInfo(arg)
	local v = {}
	for s in string.gmatch(arg or '', '(.-)||') do table.insert(v, s) end
	lbLine:lu_settext('신호가 ' .. (v[1] or '') .. '  밴드 ' .. (v[2] or '') .. '~' .. (v[3] or '') .. '  고점 ' .. (v[4] or '') .. '  저점 ' .. (v[5] or ''))
	axis.runMethod('initialIndicator', code)
end
