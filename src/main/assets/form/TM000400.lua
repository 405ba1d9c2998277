-- Screen 4: the permission notice shown before the app starts; the button asks Android for the
-- runtime permissions (the host's requestAppPermissions, answered in onRequestPermissionsResult).
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '앱 접근 권한 안내', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbInfo', rect = {30, 120, 480, 400}, dataAlignment = 1,
			data = '서비스 이용을 위해 다음 권한이 필요합니다.\n\n- 계정: 회원 확인\n- 전화: 전화번호 확인\n- 저장공간: 화면과 차트 자료 저장' },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btOk', rect = {30, 600, 480, 80}, data = '확인', event = 'onOk', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onOk(what, data)
	util:lu_checkPermission()
end
