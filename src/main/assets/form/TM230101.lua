-- Date header of screen 2300's list (FiProfitSearchView).
form = {
	objects = {
		{ class = 'axOutput', name = 'op_Date', rect = {0, 0, 540, 70}, paintColor = 0xFFE8EEF5 },
	},
}
