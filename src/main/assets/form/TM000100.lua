-- Screen 1: the access terms for a device without a device key (controller AccessTermsView:
-- three consents and the phone number, then PIVOUUID; a failed check opens TM000101).
form = {
	controller = 'axis.custom.AccessTermsView',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '이용약관 동의', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axCheck', name = 'ckUse', rect = {30, 120, 380, 70}, data = '서비스 이용약관 동의' },
		{ class = 'axButton', name = 'btTerms', rect = {420, 125, 90, 60}, data = '보기', event = 'onTerms', paintColor = 0xFFE8EEF5 },
		{ class = 'axCheck', name = 'ckPrivacy', rect = {30, 200, 480, 70}, data = '개인정보 취급방침 동의' },
		{ class = 'axCheck', name = 'ckPhoneNum', rect = {30, 280, 480, 70}, data = '서비스 관리를 위한 전화번호 수집 동의' },
		{ class = 'axLabel', name = 'lbPhone', rect = {30, 380, 480, 50}, data = '전화번호 (숫자만)', dataAlignment = 1 },
		{ class = 'axEdit', name = 'etPhone', rect = {30, 430, 480, 70} },
		{ class = 'axButton', name = 'btOk', rect = {30, 560, 480, 80}, data = '동의하고 시작하기', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onLoad()
	etPhone:lu_setdata(util:lu_getPhoneNumber())
end

function onTerms(what, data)
	util:lu_showPdfView('AccessTerms2.pdf')
end

-- Called by AccessTermsView before it checks the entries.
function onRestoreView()
end
