/*
 * Holds a bid robot's settings together with the owner's balance and a robot status code, with
 * getters and setters and no logic. The robot's own fields live in the inner Robot class, where
 * each min/max pair is stored independently. Amounts and rates are strings that are never parsed
 * here, so nothing makes a minimum stay at or below its maximum.
 */
package com.quanotix.entity;

public class RobotBidEntity {
	
	private String balance;//余额
	private Robot robot;//机器人
	/**
	 * Integer status code, kept apart from Robot's boolean status; this class gives its values no
	 * meaning.
	 */
	private int robotStatus;
	
	public int getRobotStatus() {
		return robotStatus;
	}

	public void setRobotStatus(int robotStatus) {
		this.robotStatus = robotStatus;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public Robot getRobot() {
		return robot;
	}

	public void setRobot(Robot robot) {
		this.robot = robot;
	}
	
	
	/**
	 * Non-static inner class, so each Robot is tied to an enclosing RobotBidEntity and must be
	 * created through one, for example entity.new Robot(). Creating it by reflection also needs
	 * that outer instance as the first constructor argument.
	 */
	public class Robot{
		
		/**
		 * Money and rate fields stay as text exactly as supplied, so "100" and "100.00" are
		 * different values to anything comparing these strings.
		 */
		private String amount;
		private String id;
		private Time time;
		private String user_id;
		private String min_interest_rate;
		private String max_interest_rate;
		private String max_amount;
		private String min_amount;
		/**
		 * Credit level ids and periods are ints that default to 0 when never set, so an unset
		 * bound can't be told apart from a real 0.
		 */
		private int min_credit_level_id;
		private int max_credit_level_id;
		private int min_period;
		private int max_period;
		private String persistent;
		/**
		 * The validity settings are plain ints with no range check.
		 */
		private int valid_type;
		private int valid_date;
		private String retention_amout;
		private String entityId;
		private String loan_type;
		/**
		 * Read through getStatus rather than an is-prefixed accessor.
		 */
		private boolean status;
		
		public int getMax_period() {
			return max_period;
		}

		public void setMax_period(int max_period) {
			this.max_period = max_period;
		}

		public String getLoan_type() {
			return loan_type;
		}

		public void setLoan_type(String loan_type) {
			this.loan_type = loan_type;
		}

		public int getMin_period() {
			return min_period;
		}

		public void setMin_period(int min_period) {
			this.min_period = min_period;
		}

		public boolean getStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		public String getMin_amount() {
			return min_amount;
		}

		public void setMin_amount(String min_amount) {
			this.min_amount = min_amount;
		}

		public String getEntityId() {
			return entityId;
		}

		public void setEntityId(String entityId) {
			this.entityId = entityId;
		}

		public String getMin_interest_rate() {
			return min_interest_rate;
		}

		public void setMin_interest_rate(String min_interest_rate) {
			this.min_interest_rate = min_interest_rate;
		}

		public String getRetention_amout() {
			return retention_amout;
		}

		public void setRetention_amout(String retention_amout) {
			this.retention_amout = retention_amout;
		}

		public int getValid_type() {
			return valid_type;
		}

		public void setValid_type(int valid_type) {
			this.valid_type = valid_type;
		}

		public int getMin_credit_level_id() {
			return min_credit_level_id;
		}

		public void setMin_credit_level_id(int min_credit_level_id) {
			this.min_credit_level_id = min_credit_level_id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public Time getTime() {
			return time;
		}

		public void setTime(Time time) {
			this.time = time;
		}

		public String getMax_interest_rate() {
			return max_interest_rate;
		}

		public void setMax_interest_rate(String max_interest_rate) {
			this.max_interest_rate = max_interest_rate;
		}

		public String getPersistent() {
			return persistent;
		}

		public void setPersistent(String persistent) {
			this.persistent = persistent;
		}

		public int getValid_date() {
			return valid_date;
		}

		public void setValid_date(int valid_date) {
			this.valid_date = valid_date;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getMax_amount() {
			return max_amount;
		}

		public void setMax_amount(String max_amount) {
			this.max_amount = max_amount;
		}

		public int getMax_credit_level_id() {
			return max_credit_level_id;
		}

		public void setMax_credit_level_id(int max_credit_level_id) {
			this.max_credit_level_id = max_credit_level_id;
		}
		
		
		
	}

}
