-- Sub-form of screen 1800: controller NoticeListView puts the notices (PIVOGLST) marked important
-- in gxImportant and the others in gxList below the line boxLine.
form = {
	controller = 'axis.custom.NoticeListView',
	objects = {
		{ class = 'axGridEx', name = 'gxImportant', rect = {0, 0, 540, 0}, header = '중요`제목`날짜`시간' },
		{ class = 'axBox', name = 'boxLine', rect = {0, 0, 540, 1}, paintColor = 0xFF808080 },
		{ class = 'axGridEx', name = 'gxList', rect = {0, 0, 540, 668}, header = '중요`제목`날짜`시간' },
	},
}
