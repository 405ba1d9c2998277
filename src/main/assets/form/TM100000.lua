-- Screen 1000 (방송 편성표): controller NewsTimeTable shows a day's broadcast slots (PIWOPSCH) in
-- gxTimeTable, all or breaking by tabGubn, and steps the day with btnLeftDate / btnRightDate.
form = {
	controller = 'axis.custom.NewsTimeTable',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '방송 편성표', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axTab', name = 'tabGubn', rect = {0, 80, 540, 70}, data = '1:전체`2:속보' },
		{ class = 'axButton', name = 'btnLeftDate', rect = {10, 160, 110, 60}, data = '이전', paintColor = 0xFFE8EEF5 },
		{ class = 'axLabel', name = 'lbDate', rect = {130, 160, 280, 60}, dataAlignment = 1 },
		{ class = 'axButton', name = 'btnRightDate', rect = {420, 160, 110, 60}, data = '다음', paintColor = 0xFFE8EEF5 },
		{ class = 'axGridEx', name = 'gxTimeTable', rect = {0, 230, 540, 693}, header = '시간`방송' },
	},
}
