-- TM182001: the withdrawal notices (WithDrawView): BOX0 gives the scroll view's size, the
-- notices ctNotice1..3 grow to their lines, bxSpace closes the list.
form = {
	controller = 'axis.custom.WithDrawView',
	objects = {
		{ class = 'axBox', name = 'BOX0', rect = {0, 0, 540, 580} },
		{ class = 'AxRichEdit', name = 'ctNotice1', rect = {20, 10, 500, 30}, fontSize = 16 },
		{ class = 'AxRichEdit', name = 'ctNotice2', rect = {20, 50, 500, 30}, fontSize = 16 },
		{ class = 'AxRichEdit', name = 'ctNotice3', rect = {20, 90, 500, 30}, fontSize = 16 },
		{ class = 'axBox', name = 'bxSpace', rect = {0, 130, 540, 30} },
	},
}

function onLoad()
	axis.runMethod('setNoticeText', '탈퇴 시 유의사항' .. '\t'
		.. '탈퇴하면 이 기기의 회원 정보와\n관심종목, 알림 설정이 모두 삭제됩니다.' .. '\t'
		.. '남은 이용권 기간은 환불되지 않으며\n다시 가입해도 되살릴 수 없습니다.')
end
