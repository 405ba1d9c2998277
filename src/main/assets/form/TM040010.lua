-- TM040010: interest group editing, opened from the home list's footer (편집) and the interest
-- screen. Plain form.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '관심종목 편집', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axButton', name = 'btClose', rect = {440, 5, 90, 60}, data = '닫기', event = 'onClose' },
	},
}

function onClose(what, data)
	axis.closeForm()
end
