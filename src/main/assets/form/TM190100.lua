-- Push message detail popup TM190100 (시세포착): the host (MainActivity.showAnyTimePushDetail) fills the fields through its set* functions.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbHead', rect = {0, 0, 540, 80}, data = '시세포착', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbCapName', rect = {20, 100, 150, 50}, data = '종목명' },
		{ class = 'axLabel', name = 'lbName', rect = {180, 100, 340, 50} },
		{ class = 'axLabel', name = 'lbCapCode', rect = {20, 160, 150, 50}, data = '종목코드' },
		{ class = 'axLabel', name = 'lbCode', rect = {180, 160, 340, 50} },
		{ class = 'axLabel', name = 'lbCapContext', rect = {20, 220, 150, 120}, data = '내용' },
		{ class = 'axLabel', name = 'lbContext', rect = {180, 220, 340, 120} },
		{ class = 'axLabel', name = 'lbCapCurr', rect = {20, 350, 150, 50}, data = '현재가' },
		{ class = 'axLabel', name = 'lbCurr', rect = {180, 350, 340, 50} },
		{ class = 'axLabel', name = 'lbCapDiff', rect = {20, 410, 150, 50}, data = '대비' },
		{ class = 'axLabel', name = 'lbDiff', rect = {180, 410, 340, 50} },
		{ class = 'axLabel', name = 'lbCapRate', rect = {20, 470, 150, 50}, data = '등락률' },
		{ class = 'axLabel', name = 'lbRate', rect = {180, 470, 340, 50} },
		{ class = 'axLabel', name = 'lbCapVol', rect = {20, 530, 150, 50}, data = '거래량' },
		{ class = 'axLabel', name = 'lbVol', rect = {180, 530, 340, 50} },
		{ class = 'axLabel', name = 'lbCapTime', rect = {20, 590, 150, 50}, data = '시각' },
		{ class = 'axLabel', name = 'lbTime', rect = {180, 590, 340, 50} },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btOpen', rect = {30, 670, 230, 80}, data = '보기', event = 'onOpen', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btClose', rect = {280, 670, 230, 80}, data = '닫기', event = 'onClose', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function setName(v) lbName:lu_settext(v or '') end
function setCode(v) lbCode:lu_settext(v or '') end
function setContext(v) lbContext:lu_settext(v or '') end
function setCurr(v) lbCurr:lu_settext(v or '') end
function setDiff(v) lbDiff:lu_settext(v or '') end
function setRate(v) lbRate:lu_settext(v or '') end
function setVol(v) lbVol:lu_settext(v or '') end
function setTime(v) lbTime:lu_settext(v or '') end

-- In PushActivity the popup opens the app on what the message names, and closing it ends the
-- activity; in the app the popup only closes.
function onLoad() btOpen:lu_setvisible(util:lu_isPushActivity()) end
function onOpen(what, data) util:lu_startMainActivity(lbCode:lu_gettext(), '0300', '', '') end
function onClose(what, data)
	if util:lu_isPushActivity() then util:lu_exitPushActivity() else axis.closeForm() end
end
