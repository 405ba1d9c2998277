-- Row of the price-alarm list (TM080000): AlarmCodeView fills it through setSise (condition, name
-- and code, "||"-separated), setGubn (1 on, 0 off) and setOption (01 once, 02 every time).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbName', rect = {10, 10, 330, 50}, dataAlignment = 1 },
		{ class = 'axLabel', name = 'lbCond', rect = {10, 65, 490, 50}, dataAlignment = 1 },
		{ class = 'axLabel', name = 'lbOption', rect = {10, 125, 200, 50}, dataAlignment = 1 },
		{ class = 'axButton', name = 'btGubn', rect = {280, 125, 110, 60}, event = 'onGubn', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btDel', rect = {400, 125, 100, 60}, data = '삭제', event = 'onDelete', paintColor = 0xFFE8EEF5 },
	},
}

local code, kind = '', ''

function setSise(data)
	local t = {}
	for part in ((data or '') .. '||'):gmatch('(.-)||') do t[#t + 1] = part end
	code = t[#t] or ''
	lbName:lu_settext((t[#t - 1] or '') .. ' ' .. code)
	lbCond:lu_settext(table.concat(t, '', 1, math.max(#t - 2, 0)))
end

function setGubn(data)
	kind = data or ''
	btGubn:lu_settext(kind == '1' and '알림 ON' or '알림 OFF')
end

function setOption(data)
	lbOption:lu_settext(data == '02' and '매번 알림' or '1회 알림')
end

function onGubn(what, data)
	local flag = kind == '1' and '0' or '1'
	axis.runMethod('changeGubnData', flag .. ',' .. code)
	setGubn(flag)
end

function onDelete(what, data)
	axis.runMethod('deleteCode', code)
end
