-- Row of screen 2300's list (FiProfitSearchView): the record's fields and 현재가.
form = {
	objects = {
		{ class = 'axOutput', name = 'op_Date', rect = {10, 5, 120, 40} },
		{ class = 'axOutput', name = 'op_Code', rect = {130, 5, 100, 40} },
		{ class = 'axOutput', name = 'op_CodeName', rect = {230, 5, 160, 40} },
		{ class = 'axOutput', name = 'op_Price', rect = {10, 45, 120, 40} },
		{ class = 'axOutput', name = 'op_Time', rect = {130, 45, 120, 40} },
		{ class = 'axOutput', name = 'op_CungPirce', rect = {10, 85, 120, 40} },
		{ class = 'axOutput', name = 'op_CungTime', rect = {130, 85, 120, 40} },
		{ class = 'axOutput', name = 'op_LastProfit', rect = {260, 45, 110, 40} },
		{ class = 'axOutput', name = 'op_HighProfit', rect = {260, 85, 110, 40} },
		{ class = 'axButton', name = 'bt_curr', rect = {390, 35, 140, 60}, data = '현재가', paintColor = 0xFFE8EEF5 },
	},
}
