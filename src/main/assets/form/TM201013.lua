-- Row of screen 2010 (FiHighProfitList): name, buy price, profit, alarms, the status image and 현재가.
form = {
	objects = {
		{ class = 'axLabel', name = 'lb_img', rect = {10, 25, 40, 40} },
		{ class = 'axOutput', name = 'op_name', rect = {60, 5, 220, 40} },
		{ class = 'axOutput', name = 'op_buy', rect = {60, 45, 140, 40} },
		{ class = 'axOutput', name = 'op_profit', rect = {210, 45, 110, 40} },
		{ class = 'axOutput', name = 'op_alarm', rect = {290, 5, 60, 40} },
		{ class = 'axOutput', name = 'op_csts', rect = {330, 45, 20, 40} },
		{ class = 'axButton', name = 'bt_curr', rect = {380, 15, 140, 60}, data = '현재가', paintColor = 0xFFE8EEF5 },
	},
}
