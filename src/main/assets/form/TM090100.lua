-- Screen 901 (현재 분석): controller CurrentAnalysis shows the analysis text handed to its run
-- method setAlalysisData.
form = {
	controller = 'axis.custom.CurrentAnalysis',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '현재 분석', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbAnalysis', rect = {20, 120, 340, 58}, data = '분석' },
	},
}

function onLoad()
	axis.runMethod('setAlalysisData', '단기 추세 상승,\n거래량 증가')
end
