-- Sub-form of screen 1100: controller StrategyListView lists the strategies (PIDOTMI3) in its own
-- list, a page more at the list's end; a free user gets the image img_006.png over it.
form = {
	controller = 'axis.custom.StrategyListView',
	objects = {
	},
}
