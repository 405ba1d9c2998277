-- Screen 100: the whole menu (menuList.json EntireMenu); an entry opens its screen through the host.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '전체메뉴', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axLabel', name = 'lbGroup1', rect = {20, 90, 500, 40}, data = '시세', dataAlignment = 1 },
		{ class = 'axButton', name = 'bt0200', rect = {20, 134, 160, 56}, data = '홈', event = 'go0200', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0300', rect = {190, 134, 160, 56}, data = '현재가', event = 'go0300', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0310', rect = {360, 134, 160, 56}, data = '블럭차트', event = 'go0310', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0400', rect = {20, 196, 160, 56}, data = '관심종목', event = 'go0400', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0901', rect = {190, 196, 160, 56}, data = '현재 분석', event = 'go0901', paintColor = 0xFFE8EEF5 },
		{ class = 'axLabel', name = 'lbGroup7', rect = {20, 270, 500, 40}, data = '분석', dataAlignment = 1 },
		{ class = 'axButton', name = 'bt0500', rect = {20, 314, 160, 56}, data = '수급박스', event = 'go0500', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0510', rect = {190, 314, 160, 56}, data = '화면 0510', event = 'go0510', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0520', rect = {360, 314, 160, 56}, data = '화면 0520', event = 'go0520', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0530', rect = {20, 376, 160, 56}, data = '화면 0530', event = 'go0530', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0540', rect = {190, 376, 160, 56}, data = '도우미', event = 'go0540', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0600', rect = {360, 376, 160, 56}, data = '실적박스', event = 'go0600', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0700', rect = {20, 438, 160, 56}, data = '연속매집', event = 'go0700', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt2010', rect = {190, 438, 160, 56}, data = '수익률 상위', event = 'go2010', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt2300', rect = {360, 438, 160, 56}, data = '수익률 검색', event = 'go2300', paintColor = 0xFFE8EEF5 },
		{ class = 'axLabel', name = 'lbGroup17', rect = {20, 512, 500, 40}, data = '알림', dataAlignment = 1 },
		{ class = 'axButton', name = 'bt0800', rect = {20, 556, 160, 56}, data = '가격 알림', event = 'go0800', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt0810', rect = {190, 556, 160, 56}, data = '받은 알림', event = 'go0810', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt1600', rect = {360, 556, 160, 56}, data = '알림설정', event = 'go1600', paintColor = 0xFFE8EEF5 },
		{ class = 'axLabel', name = 'lbGroup21', rect = {20, 630, 500, 40}, data = '서비스', dataAlignment = 1 },
		{ class = 'axButton', name = 'bt1000', rect = {20, 674, 160, 56}, data = '방송 편성표', event = 'go1000', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt1100', rect = {190, 674, 160, 56}, data = '투자 전략', event = 'go1100', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt1200', rect = {360, 674, 160, 56}, data = '투자 유의 알림', event = 'go1200', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt1800', rect = {20, 736, 160, 56}, data = '공지사항', event = 'go1800', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt1810', rect = {190, 736, 160, 56}, data = '이용권 구매', event = 'go1810', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'bt1820', rect = {360, 736, 160, 56}, data = '회원 탈퇴', event = 'go1820', paintColor = 0xFFE8EEF5 },
	},
}
function go0200() util:lu_changeMainView('0200') end
function go0300() util:lu_changeMainView('0300') end
function go0310() util:lu_changeMainView('0310') end
function go0400() util:lu_changeMainView('0400') end
function go0901() util:lu_changeMainView('0901') end
function go0500() util:lu_changeMainView('0500') end
function go0510() util:lu_changeMainView('0510') end
function go0520() util:lu_changeMainView('0520') end
function go0530() util:lu_changeMainView('0530') end
function go0540() util:lu_changeMainView('0540') end
function go0600() util:lu_changeMainView('0600') end
function go0700() util:lu_changeMainView('0700') end
function go2010() util:lu_changeMainView('2010') end
function go2300() util:lu_changeMainView('2300') end
function go0800() util:lu_changeMainView('0800') end
function go0810() util:lu_changeMainView('0810') end
function go1600() util:lu_changeMainView('1600') end
function go1000() util:lu_changeMainView('1000') end
function go1100() util:lu_changeMainView('1100') end
function go1200() util:lu_changeMainView('1200') end
function go1800() util:lu_changeMainView('1800') end
function go1810() util:lu_changeMainView('1810') end
function go1820() util:lu_changeMainView('1820') end
