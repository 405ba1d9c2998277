-- Menu bar over the screens (OverlayPresenter): BottomMenu of menuList.json; updateMenuBar marks the shown screen.
form = {
	objects = {
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'tab0200', rect = {0, 0, 108, 76}, data = '홈', event = 'go0200', paintColor = 0xFFF2F2F2, textColor = 0xFF555555 },
		{ class = 'axButton', name = 'tab0300', rect = {108, 0, 108, 76}, data = '현재가', event = 'go0300', paintColor = 0xFFF2F2F2, textColor = 0xFF555555 },
		{ class = 'axButton', name = 'tab0400', rect = {216, 0, 108, 76}, data = '관심종목', event = 'go0400', paintColor = 0xFFF2F2F2, textColor = 0xFF555555 },
		{ class = 'axButton', name = 'tab0800', rect = {324, 0, 108, 76}, data = '가격 알림', event = 'go0800', paintColor = 0xFFF2F2F2, textColor = 0xFF555555 },
		{ class = 'axButton', name = 'tab0100', rect = {432, 0, 108, 76}, data = '메뉴', event = 'go0100', paintColor = 0xFFF2F2F2, textColor = 0xFF555555 },
	},
}
function go0200() util:lu_changeMainView('0200') end
function go0300() util:lu_changeMainView('0300') end
function go0400() util:lu_changeMainView('0400') end
function go0800() util:lu_changeMainView('0800') end
function go0100() util:lu_changeMainView('0100') end
function updateMenuBar(pan)
	for _, id in ipairs({'0200', '0300', '0400', '0800', '0100'}) do
		local bt = _G['tab' .. id]
		bt:setTextColor(tonumber(id) == tonumber(pan) and 0xFF1F3A5F or 0xFF555555)
	end
end
