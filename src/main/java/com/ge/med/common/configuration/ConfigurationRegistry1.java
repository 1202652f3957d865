package com.ge.med.common.configuration;

/**
 * Declares no members, so it carries no state or behaviour.
 */
class ConfigurationRegistry1 {
}
