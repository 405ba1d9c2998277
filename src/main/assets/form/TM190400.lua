-- Push message detail popup TM190400 (서비스 알림): the host (MainActivity.showAnyTimePushDetail) fills the fields through its set* functions.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbHead', rect = {0, 0, 540, 80}, data = '서비스 알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbCapMsgBody', rect = {20, 100, 150, 120}, data = '내용' },
		{ class = 'axLabel', name = 'lbMsgBody', rect = {180, 100, 340, 120} },
		{ class = 'axLabel', name = 'lbCapLinkUrl', rect = {20, 230, 150, 50}, data = '링크' },
		{ class = 'axLabel', name = 'lbLinkUrl', rect = {180, 230, 340, 50} },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btOpen', rect = {30, 310, 230, 80}, data = '보기', event = 'onOpen', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btClose', rect = {280, 310, 230, 80}, data = '닫기', event = 'onClose', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function setMsgBody(v) lbMsgBody:lu_settext(v or '') end
function setLinkUrl(v) lbLinkUrl:lu_settext(v or '') end

-- In PushActivity the popup opens the app on what the message names, and closing it ends the
-- activity; in the app the popup only closes.
function onLoad() btOpen:lu_setvisible(util:lu_isPushActivity()) end
function onOpen(what, data) util:lu_startMainActivity('', '', '', lbLinkUrl:lu_gettext()) end
function onClose(what, data)
	if util:lu_isPushActivity() then util:lu_exitPushActivity() else axis.closeForm() end
end
