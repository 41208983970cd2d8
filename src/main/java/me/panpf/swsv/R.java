package me.panpf.swsv;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int angleCount = 0x7f040030;
        public static final int disableScoreStroke = 0x7f040178;
        public static final int hierarchyCount = 0x7f0401fd;
        public static final int lineColor = 0x7f0402a6;
        public static final int lineWidth = 0x7f0402a9;
        public static final int maxScore = 0x7f0402eb;
        public static final int scoreColor = 0x7f04039b;
        public static final int scoreStrokeColor = 0x7f04039c;
        public static final int scoreStrokeWidth = 0x7f04039d;
        public static final int spacing = 0x7f0403f3;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] CircularLayout = {0x7f0403f3};
        public static final int CircularLayout_spacing = 0;
        public static final int[] SpiderWebScoreView = {
                0x7f040030,
                0x7f040178,
                0x7f0401fd,
                0x7f0402a6,
                0x7f0402a9,
                0x7f0402eb,
                0x7f04039b,
                0x7f04039c,
                0x7f04039d
        };
        public static final int SpiderWebScoreView_angleCount = 0;
        public static final int SpiderWebScoreView_disableScoreStroke = 1;
        public static final int SpiderWebScoreView_hierarchyCount = 2;
        public static final int SpiderWebScoreView_lineColor = 3;
        public static final int SpiderWebScoreView_lineWidth = 4;
        public static final int SpiderWebScoreView_maxScore = 5;
        public static final int SpiderWebScoreView_scoreColor = 6;
        public static final int SpiderWebScoreView_scoreStrokeColor = 7;
        public static final int SpiderWebScoreView_scoreStrokeWidth = 8;

        private styleable() {
        }
    }
}
