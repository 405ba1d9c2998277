-- TM150001: the connect notice popup. MainActivity opens it on login event 20 and calls
-- setURL("url,date,seq,flag,text"); "not today" keeps url and date..seq in the CONNECTNOTICE
-- settings, which MainActivity reads before it opens the same notice again.
form = {
	paintColor = 0,
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '공지사항', fontSize = 14, paintColor = 54 },
		{ class = 'axLabel', name = 'lbNotice', rect = {20, 100, 500, 600}, dataAlignment = 1 },
		{ class = 'axCheck', name = 'ckNoToday', rect = {20, 720, 300, 70}, data = '오늘 하루 보지 않기' },
		{ class = 'axButton', name = 'btClose', rect = {340, 720, 180, 70}, data = '닫기', paintColor = 54, event = 'onClose' },
	},
}

local noticeUrl, noticeSeqn = '', ''

function setURL(arg)
	local fields, start = {}, 1
	while true do
		local comma = string.find(arg, ',', start, true)
		if not comma then
			fields[#fields + 1] = string.sub(arg, start)
			break
		end
		fields[#fields + 1] = string.sub(arg, start, comma - 1)
		start = comma + 1
	end
	noticeUrl = fields[1] or ''
	noticeSeqn = (fields[2] or '') .. (fields[3] or '')
	local text = fields[5] or ''
	if text == '' then text = noticeUrl end
	lbNotice:lu_settext(text)
end

function onClose(what, data)
	if ckNoToday:lu_getchecked() then
		axis.setSetting('CONNECTNOTICE', 'CONNECTNOTICE_NOTODAY', '1')
		axis.setSetting('CONNECTNOTICE', 'CONNECTNOTICE_URL', noticeUrl)
		axis.setSetting('CONNECTNOTICE', 'CONNECTNOTICE_SEQN', noticeSeqn)
	else
		axis.setSetting('CONNECTNOTICE', 'CONNECTNOTICE_NOTODAY', '0')
	end
	axis.closeForm()
end
