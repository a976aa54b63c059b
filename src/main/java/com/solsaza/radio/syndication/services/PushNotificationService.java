/*
 * Firebase messaging service subclass that adds no behaviour of its own.
 */
package com.solsaza.radio.syndication.services;

import com.google.firebase.messaging.FirebaseMessagingService;

public class PushNotificationService extends FirebaseMessagingService {
}
