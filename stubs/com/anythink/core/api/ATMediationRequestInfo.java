/*
 * Stand-in for the TopOn ad SDK's mediation request info; the project passes none.
 */
package com.anythink.core.api;

public class ATMediationRequestInfo {
}
