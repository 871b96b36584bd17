/*
 * Supplies the app's ARGB color values, most as plain constants and several chosen by
 * DownloadModIcon.SKIN_TYPE. Each skin-aware getter switches on that value: 1 and 2 return
 * alternate palettes, and any other value falls back to the color in the field's name. The static
 * final fields call these getters once, when ModR.color is first initialized. SKIN_TYPE therefore
 * has to be set before any of them is read; later changes reach only the two public getters when
 * they are called directly.
 */
package com.obvotia.sccpsmods.res;

import com.obvotia.sccpsmods.downloadmod.DownloadModIcon;

public class ModR {
	/**
	 * Static fields initialize in the order written, each calling its getter at that moment; with
	 * SKIN_TYPE 2, for example, GREEN_00CB4E becomes 0xFF67CCBC rather than 0xFF00CB4E.
	 */
	public static class color {

		public static final int GREEN_0F5A28 = get0f5a28();
		public static final int GREEN_00CB4E = getFF00CB4E();
		public static final int BLACK_FF082C15 = getFF082C15();
		public static final int BLACK_FF072111 = getFF072111();

		private static int get0f5a28(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFF3C380D;
				case 2:
					return 0xFF1E6A5E;
			}
			return 0xFF0F5A28;
		}

		private static int getFF00CB4E(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFFFCEF15;
				case 2:
					return 0xFF67CCBC;
			}
			return 0xFF00CB4E;
		}

		private static int getFF082C15(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFF4B4400;
				case 2:
					return 0xFF063830;
			}
			return 0xFF082C15;
		}

		private static int getFF072111(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFF332F00;
				case 2:
					return 0xFF033028;
			}
			return 0xFF072111;
		}

		/**
		 * These values are the same for every skin.
		 */
		public static final int WHITE = 0xFFFFFFFF;
		public static final int WHITE_B3FFFFFF = 0xB3FFFFFF;
		public static final int WHITE_80FFFFFF = 0x80FFFFFF;
		public static final int WHITE_4DFFFFFF = 0x4DFFFFFF;
		public static final int WHITE_1AFFFFFF = 0x1AFFFFFF;
		public static final int WHITE_7FFFFFFF = 0x7FFFFFFF;
		public static final int BLACK_333333 = 0xFF333333;
		public static final int BLACK_CC000000 = 0xCC000000;
		public static final int TRANSPARENT = 0x00000000;//透明色
		public static final int GRAY_D0CACA = 0xFFD0CACA;
		public static final int GREEN_17732B = getff17732B();
		public static final int GREEN_008433 = getff008433();
		public static final int GREEN_053A18 = getFF053A18();
		public static final int GREEN_FF4AA459 = getFF4AA459();
		public static final int GREEN_FF05861B = getFF05861B();
		public static final int INSTALL_BUTTON_BG = getInstallButtonBg();
		public static final int INSTALL_BUTTON_TEXT = getInstallButtonText();

		private static int getff17732B(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFF332F00;
				case 2:
					return 0xFF1E6A5E;
			}
			return 0xFF17732B;
		}

		private static int getff008433(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFFA69700;
				case 2:
					return 0xFF4DA89A;
			}
			return 0xFF008433;
		}

		private static int getFF053A18(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFF332F00;
				case 2:
					return 0xFF1E6A5E;
			}
			return 0xFF053A18;
		}

		private static int getFF4AA459(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFFFCEF15;
				case 2:
					return 0xFF4FAE9F;
			}
			return 0xFF4AA459;
		}

		private static int getFF05861B(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFFB5A500;
				case 2:
					return 0xFF1D9784;
			}
			return 0xFF05861B;
		}

		/**
		 * Public, so a caller reads the skin at call time and gets the current palette, whereas
		 * INSTALL_BUTTON_BG keeps whatever was chosen at class initialization.
		 */
		public static int getInstallButtonBg(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFFFEDA43;
				case 2:
					return 0xFF24D3B8;
			}
			return 0xFF00CB4E;
		}

		/**
		 * Only skin 1 switches to dark text; skin 2 and the default both keep white.
		 */
		public static int getInstallButtonText(){
			switch(DownloadModIcon.SKIN_TYPE) {
				case 1:
					return 0xFF333333;
			}
			return 0xFFFFFFFF;
		}
	}
}
