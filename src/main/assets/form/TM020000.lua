-- Screen 200 (홈): controller HomeView. It moves objTab (the list tabs, TM022001) and subBanner
-- (TM022002) into its list's header, pins TM022000 (the group combo) above the list, and fills
-- the list from PIVOHBOT. The news rows come from this form's PIWOSCTS (sendNewsList /
-- sendNextList fill grNews, then setNewsList hands them to HomeView).
form = {
	controller = 'axis.custom.HomeView',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '홈', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axButton', name = 'btJisu', rect = {330, 5, 100, 60}, data = '지수', event = 'onJisu' },
		{ class = 'axButton', name = 'btSearch', rect = {440, 5, 90, 60}, data = '검색', event = 'onSearch' },
		{ class = 'axForm', name = 'objTab', rect = {0, 70, 540, 70}, map = 'TM022001' },
		{ class = 'axForm', name = 'subBanner', rect = {0, 140, 540, 80}, map = 'TM022002' },
		{ class = 'axLabel', name = 'lbType', rect = {0, 0, 1, 1}, visible = false },
		{ class = 'axGrid', name = 'grNews', rect = {0, 0, 540, 100}, visible = false },
	},
}

local newsCodes, newsNext = '', ''

function onSearch(what, data)
	axis.openPopup('TM020100')
end

function onJisu(what, data)
	axis.openPopup('TM020200')
end

-- PIWOSCTS request: the row to start at (4) and the codes joined by ";". Reply: the next start
-- ("" on the last page), then one row a line, cells split by tabs.
local function requestNews(from, append)
	axis.sendTR('PIWOSCTS', from .. string.rep(' ', 4 - #from) .. newsCodes, 49, function(data)
		local nl = string.find(data, '\n', 1, true)
		newsNext = nl and string.sub(data, 1, nl - 1) or data
		local rows = nl and string.sub(data, nl + 1) or ''
		if append and grNews:getData() ~= '' then
			if rows ~= '' then grNews:lu_setdata(grNews:getData() .. '\n' .. rows) end
		else
			grNews:lu_setdata(rows)
		end
		axis.runMethod('setNewsList', '')
	end)
end

function sendNewsList(codes)
	newsCodes = codes or ''
	requestNews('0', false)
end

function sendNextList()
	if newsNext ~= '' then requestNews(newsNext, true) end
end
