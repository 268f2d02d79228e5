/*
 * Holds one day's body-sign readings as strings in a nested static class: a date, several
 * blood-pressure readings, weight, SP, DP and pulse, which toString prints.
 */
package com.obvomex.data.bodysign;

public class BodySignParams
{
	// 血压参数
	public static class  DetailParams
	{
		public DetailParams()
		{
		}

		private String date;

		private String BPAtFasting;

		private String BPAtAB;

		private String BPAtAD;
		private String BPAtAL;
		private String BPAtBS;

		private String weight;

		private String SP;

		private String DP;

		private String pulse;

		@Override
		public String toString()
		{
			// Prints the fields in a fixed order that differs from their declaration order, under
			// its own label.
			return "ManBuSignDetailParamsClass [BPAtAB=" + BPAtAB + ", BPAtAD=" + BPAtAD + ", weight=" + weight
					+ ", BPAtAL=" + BPAtAL + ", BPAtBS=" + BPAtBS + ", SP=" + SP + ", pulse=" + pulse
					+ ", BPAtFasting=" + BPAtFasting + ", date=" + date + ", DP=" + DP + "]";
		}
	}
}
