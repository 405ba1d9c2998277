-- Home sticky header (a list item of TM020000, pinned above the list): the interest group combo
-- that HomeView fills from PIWO2001. Choosing a group shows its codes on the interest tab.
form = {
	objects = {
		{ class = 'axCombo', name = 'cbGroup', rect = {10, 20, 360, 76}, event = 'onGroup' },
	},
}

function onGroup(what, data)
	axis.pushData('HOME_LIST_TAB', '2')
	axis.runMethod('requestInterest', cbGroup:lu_getdata())
end
