-- Push message detail popup TM190700 (알림): the host (MainActivity.showAnyTimePushDetail) fills the fields through setPushData (tab-separated fields, in this order).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbHead', rect = {0, 0, 540, 80}, data = '알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbCapHnam', rect = {20, 100, 150, 50}, data = '종목명' },
		{ class = 'axLabel', name = 'lbHnam', rect = {180, 100, 340, 50} },
		{ class = 'axLabel', name = 'lbCapUtim', rect = {20, 160, 150, 50}, data = '시각' },
		{ class = 'axLabel', name = 'lbUtim', rect = {180, 160, 340, 50} },
		{ class = 'axLabel', name = 'lbCapTitle', rect = {20, 220, 150, 50}, data = '제목' },
		{ class = 'axLabel', name = 'lbTitle', rect = {180, 220, 340, 50} },
		{ class = 'axLabel', name = 'lbCapScod', rect = {20, 280, 150, 50}, data = '종목코드' },
		{ class = 'axLabel', name = 'lbScod', rect = {180, 280, 340, 50} },
		{ class = 'axLabel', name = 'lbCapSupr', rect = {20, 340, 150, 50}, data = '지지가' },
		{ class = 'axLabel', name = 'lbSupr', rect = {180, 340, 340, 50} },
		{ class = 'axLabel', name = 'lbCapBprc', rect = {20, 400, 150, 50}, data = '매수가' },
		{ class = 'axLabel', name = 'lbBprc', rect = {180, 400, 340, 50} },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btOpen', rect = {30, 480, 230, 80}, data = '보기', event = 'onOpen', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btClose', rect = {280, 480, 230, 80}, data = '닫기', event = 'onClose', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

local FIELDS = {'Hnam', 'Utim', 'Title', 'Scod', 'Supr', 'Bprc'}
function setPushData(data)
	local i = 1
	for v in string.gmatch(data or '', '([^\t]*)\t') do
		if FIELDS[i] then _G['lb' .. FIELDS[i]]:lu_settext(v) end
		i = i + 1
	end
end

-- In PushActivity the popup opens the app on what the message names, and closing it ends the
-- activity; in the app the popup only closes.
function onLoad() btOpen:lu_setvisible(util:lu_isPushActivity()) end
function onOpen(what, data) util:lu_startMainActivity(lbScod:lu_gettext(), '0300', '', '') end
function onClose(what, data)
	if util:lu_isPushActivity() then util:lu_exitPushActivity() else axis.closeForm() end
end
