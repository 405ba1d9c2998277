-- Screen 1800 (공지사항): the notices of sub-form TM180001 (controller NoticeListView).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '공지사항', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axForm', name = 'objNotice', rect = {0, 80, 540, 843}, map = 'TM180001' },
	},
}
