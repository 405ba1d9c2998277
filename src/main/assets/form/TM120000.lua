-- Screen 1200 (투자 유의 알림): controller FiTradeNoticeList lists the trade notices (PIVONOTI) below
-- boxRect, a page more at the list's end: the market's, or one stock's when a code is typed. On the
-- free plan (PIVOINFO's plan name) the VIP cover lies over the list.
form = {
	controller = 'axis.custom.FiTradeNoticeList',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '투자 유의 알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axTab', name = 'tbKind', rect = {0, 80, 540, 70}, data = '1:유의`2:투자주의`3:투자경고`4:거래정지', event = 'onSearch' },
		{ class = 'axEdit', name = 'etCode', rect = {15, 160, 380, 60} },
		{ class = 'axButton', name = 'btSearch', rect = {405, 160, 120, 60}, data = '조회', event = 'onSearch', paintColor = 0xFFE8EEF5 },
		{ class = 'axBox', name = 'boxRect', rect = {0, 230, 540, 693} },
	},
}

local PLAN_KEY = 90

function onSearch(what, data)
	local code = etCode:lu_gettext()
	local item = '0'
	if code == nil or code == '' then
		item = '1'
		code = ' '
	end
	axis.runMethod('requestTR', item .. '\t' .. tostring(tbKind:lu_getid()) .. '\t' .. code)
end

function onPlan(data, key)
	if string.find(data, '무료', 1, true) then
		axis.runMethod('setVisibleFree', 'true')
	else
		axis.runMethod('setVisibleFree', 'false')
	end
end

function onLoad()
	onSearch()
	axis.sendTR('PIVOINFO', ' ', PLAN_KEY, onPlan)
end
