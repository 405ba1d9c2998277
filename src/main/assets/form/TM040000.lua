-- Screen 400 (관심종목): controller InterestView. It fills cbGroup from PIWO2001 and its list
-- (below the title, from 70) from PIVOHBOT with the chosen group's codes.
form = {
	controller = 'axis.custom.InterestView',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, paintColor = 0xFF1F3A5F },
		{ class = 'axCombo', name = 'cbGroup', rect = {10, 5, 310, 60}, textColor = 0xFFFFFFFF, event = 'onGroup' },
		{ class = 'axButton', name = 'btAdd', rect = {330, 5, 100, 60}, data = '추가', event = 'onAdd' },
		{ class = 'axButton', name = 'btEdit', rect = {440, 5, 90, 60}, data = '편집', event = 'onEdit' },
	},
}

function onGroup(what, data)
	axis.runMethod('requestInterest', cbGroup:lu_getdata())
end

function onAdd(what, data)
	axis.openPopup('TM040001')
end

function onEdit(what, data)
	axis.openPopup('TM040010')
end
