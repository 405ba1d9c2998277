-- Push message detail popup TM190401 (알림): the host (MainActivity.showAnyTimePushDetail) fills the fields through its set* functions.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbHead', rect = {0, 0, 540, 80}, data = '알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbCapTitle', rect = {20, 100, 150, 50}, data = '제목' },
		{ class = 'axLabel', name = 'lbTitle', rect = {180, 100, 340, 50} },
		{ class = 'axLabel', name = 'lbCapCode', rect = {20, 160, 150, 50}, data = '종목코드' },
		{ class = 'axLabel', name = 'lbCode', rect = {180, 160, 340, 50} },
		{ class = 'axLabel', name = 'lbCapMsgBody', rect = {20, 220, 150, 120}, data = '내용' },
		{ class = 'axLabel', name = 'lbMsgBody', rect = {180, 220, 340, 120} },
		{ class = 'axLabel', name = 'lbCapTime', rect = {20, 350, 150, 50}, data = '시각' },
		{ class = 'axLabel', name = 'lbTime', rect = {180, 350, 340, 50} },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btOpen', rect = {30, 430, 230, 80}, data = '보기', event = 'onOpen', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btClose', rect = {280, 430, 230, 80}, data = '닫기', event = 'onClose', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function setTitle(v) lbTitle:lu_settext(v or '') end
function setCode(v) lbCode:lu_settext(v or '') end
function setMsgBody(v) lbMsgBody:lu_settext(v or '') end
function setTime(v) lbTime:lu_settext(v or '') end

-- In PushActivity the popup opens the app on what the message names, and closing it ends the
-- activity; in the app the popup only closes.
function onLoad() btOpen:lu_setvisible(util:lu_isPushActivity()) end
function onOpen(what, data) util:lu_startMainActivity(lbCode:lu_gettext(), '0300', '', '') end
function onClose(what, data)
	if util:lu_isPushActivity() then util:lu_exitPushActivity() else axis.closeForm() end
end
