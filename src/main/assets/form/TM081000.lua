-- Screen 810: the received AnyTime alarms (controller AlarmReceiveView: the list ctList, the empty label lbEmpty).
form = {
	controller = 'axis.custom.AlarmReceiveView',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '받은 알림', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'AxListView', name = 'ctList', rect = {0, 80, 540, 760} },
		{ class = 'axLabel', name = 'lbEmpty', rect = {0, 400, 540, 60}, data = '받은 알림이 없습니다.', visible = false },
	},
}
-- The host's AnyTime replies (whatPushList, whatPushDetail, whatPushDelete, ...) go on to the controller.
function onAnyTime(what) axis.runMethod('onAnyTime', what) end
function refresh() axis.runMethod('refresh', '') end
