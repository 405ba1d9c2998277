-- TM040010: interest group editing, opened from the home list's footer (편집) and the interest
-- screen. The groups are those HomeView pushed as HOME_INTEREST_DATA; the chosen group's codes come
-- from PIDOHOME. Tapping a row ticks it; 삭제 keeps the unticked codes (PIWO2001 "U"), closes the
-- popup and opens the screen below again.
form = {
	objects = {
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '관심종목 편집', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axButton', name = 'btClose', rect = {440, 5, 90, 60}, data = '닫기', event = 'onClose' },
		{ class = 'axCombo', name = 'cbGroup', rect = {10, 75, 360, 60}, event = 'onGroup' },
		{ class = 'axButton', name = 'btDelete', rect = {380, 75, 150, 60}, data = '삭제', event = 'onDelete', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
		{ class = 'axGridEx', name = 'gxCodes', rect = {0, 140, 540, 783}, header = '@`코드`종목명', event = 'onRow' },
	},
}

local function pad(s, n)
	s = s or ''
	if #s >= n then return string.sub(s, 1, n) end
	return s .. string.rep(' ', n - #s)
end

local function trim(s)
	return (string.gsub(s, '^%s*(.-)%s*$', '%1'))
end

-- PIDOHOME reply: count (4), then 129 bytes a code: RTS code 12, code 12, name 40 (MS949, here
-- UTF-8: a wide character takes two of the 40), 65 more.
local function loadCodes()
	local id = util:lu_getUUID()
	axis.sendTR('PIDOHOME', '1' .. pad(string.sub(id, 1, 12), 12) .. pad(cbGroup:lu_getdata(), 2), 49, function(data)
		local rows, pos = {}, 5
		for i = 1, tonumber(string.sub(data, 1, 4)) or 0 do
			local code, p, w = trim(string.sub(data, pos + 12, pos + 23)), pos + 24, 0
			while w < 40 and p <= #data do
				local b = string.byte(data, p)
				if b < 128 then p, w = p + 1, w + 1 else p, w = p + (b >= 240 and 4 or b >= 224 and 3 or 2), w + 2 end
			end
			rows[#rows + 1] = '0\t' .. code .. '\t' .. trim(string.sub(data, pos + 24, p - 1))
			pos = p + 65
		end
		gxCodes:lu_setdata(table.concat(rows, '\n'))
	end)
end

function onLoad()
	cbGroup:lu_setdata(axis.popData('HOME_INTEREST_DATA') or '00')
	loadCodes()
end

function onGroup(what, data)
	loadCodes()
end

function onRow(what, row)
	local r = tonumber(row)
	gxCodes:lu_setGridData(r, 1, gxCodes:lu_isCellChecked(r, 1) and '0' or '1')
end

function onClose(what, data)
	axis.closeForm()
end

function onDelete(what, data)
	local keep = {}
	for r = 1, gxCodes:lu_getrows() do
		if not gxCodes:lu_isCellChecked(r, 1) then keep[#keep + 1] = pad(gxCodes:lu_getGridData(r, 2), 30) end
	end
	local body = pad(util:lu_getUUID(), 36) .. 'U' .. pad(cbGroup:lu_getdata(), 2) .. pad('', 20) .. pad(tostring(#keep), 4) .. table.concat(keep)
	axis.sendTR('PIWO2001', body, 50, function(reply)
		local screen = util:lu_getMainView()
		axis.closeForm()
		if screen > 0 then util:lu_changeMainView(tostring(screen)) end
	end)
end
