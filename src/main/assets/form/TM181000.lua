-- Screen 1810: buy a voucher (BuyVoucher). The button hands the store product, the server item,
-- the kind and the payment method to the controller, which gets an order number (PIBOGJNO) and
-- starts the store's purchase flow; a paid purchase runs FormClose, which goes home.
form = {
	controller = 'axis.custom.BuyVoucher',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '이용권 구매', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbInfo', rect = {30, 120, 480, 120}, data = '1개월 이용권: 모든 분석 화면과 지표를 이용합니다.' },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axButton', name = 'btBuy1m', rect = {30, 280, 480, 80}, data = '1개월 이용권 구매', event = 'onBuy1m', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onBuy1m(what, data)
	axis.runMethod('getProductCode', 'voucher_1m')
	axis.runMethod('getItemCode', 'VS0001M')
	axis.runMethod('getGubn', '1')
	axis.runMethod('getMethod', 'G')
end

function FormClose()
	util:lu_changeMainView('0200')
end
