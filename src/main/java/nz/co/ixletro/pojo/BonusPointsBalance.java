/*
 * Holds a bonus points total and a balance date kept as a numeric timestamp string. The date is
 * shown as d/M/yy, or as "n/a" when it is unset or is the literal text "null".
 */
package nz.co.ixletro.pojo;

import nz.co.ixletro.util.MyDateTimeConverter;

public class BonusPointsBalance {
	public long totalPoints;
	private String balanceDate;
	
	public BonusPointsBalance(){
		
	}
	
	public String getBalanceDate() {
		return ((balanceDate == null) || (("null").equalsIgnoreCase(balanceDate))) ? "n/a" : MyDateTimeConverter.getDate(getLongBalanceDate(), "d/M/yy");
	}
	
	public void setBalanceDate(String balanceDate) {
		this.balanceDate = balanceDate;
	}
	
	/**
	 * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so any
	 * unparseable date becomes 0 here.
	 */
	public long getLongBalanceDate(){
		long balanceDate=0;
		try{
			balanceDate = Long.parseLong(this.balanceDate);
		}catch(NumberFormatException nfe){
			balanceDate = 0;
		}
		return balanceDate;
	}

}
