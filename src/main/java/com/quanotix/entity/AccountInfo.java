/*
 * Redirects the car-status getter and setter to this subclass's own public CarStatus field.
 */
package com.quanotix.entity;

public class AccountInfo extends AccountInforamtion {
	public int CarStatus;

	@Override
	public int getCarStatus() {
		return CarStatus;
	}

	@Override
	public void setCarStatus(int carStatus) {
		CarStatus = carStatus;
	}

}
