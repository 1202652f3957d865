-- Creates the configuration database, its user (as in config/dbconf.properties) and tables.
-- Safe to run again: mariadb < src/main/sql/create_database.sql
CREATE DATABASE IF NOT EXISTS configuration DEFAULT CHARACTER SET utf8mb4;
-- localhost only; 127.0.0.1 too, for servers that skip name resolution.
CREATE USER IF NOT EXISTS 'configuration'@'localhost' IDENTIFIED BY 'configuration_pw';
CREATE USER IF NOT EXISTS 'configuration'@'127.0.0.1' IDENTIFIED BY 'configuration_pw';
GRANT ALL PRIVILEGES ON configuration.* TO 'configuration'@'localhost', 'configuration'@'127.0.0.1';

USE configuration;

-- One value per type and key.
CREATE TABLE IF NOT EXISTS configuration_item (
    configuration_item_type VARCHAR(64) NOT NULL,
    configuration_item_key VARCHAR(255) NOT NULL,
    configuration_item_category VARCHAR(255) NOT NULL,
    configuration_item_value TEXT,
    PRIMARY KEY (configuration_item_type, configuration_item_key),
    KEY (configuration_item_type, configuration_item_category)
) ENGINE = InnoDB;

-- A rule; its type names the validator, e.g. IP, ENUM, POSITIVE_NUMBER_INTERVAL.
CREATE TABLE IF NOT EXISTS configuration_validation_rule (
    configuration_validation_rule_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    configuration_validation_rule_name VARCHAR(255),
    configuration_validation_rule_type VARCHAR(64) NOT NULL,
    configuration_validation_description VARCHAR(1024),
    configuration_validation_error_message VARCHAR(1024)
) ENGINE = InnoDB;

-- Attaches a rule to the key of an item of a type.
CREATE TABLE IF NOT EXISTS configuration_item_rule_relation (
    configuration_item_rule_relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    configuration_type VARCHAR(64) NOT NULL,
    configuration_item_key VARCHAR(255) NOT NULL,
    configuration_validation_rule_id INT NOT NULL,
    KEY (configuration_type, configuration_item_key),
    FOREIGN KEY (configuration_validation_rule_id)
        REFERENCES configuration_validation_rule (configuration_validation_rule_id) ON DELETE CASCADE
) ENGINE = InnoDB;

-- Parameters of one attachment, e.g. START and END of an interval or the values of an ENUM.
CREATE TABLE IF NOT EXISTS configuration_validation_rule_parameter (
    configuration_item_rule_relation_id INT NOT NULL,
    parameter_name VARCHAR(64) NOT NULL,
    parameter_value VARCHAR(1024),
    PRIMARY KEY (configuration_item_rule_relation_id, parameter_name),
    FOREIGN KEY (configuration_item_rule_relation_id)
        REFERENCES configuration_item_rule_relation (configuration_item_rule_relation_id) ON DELETE CASCADE
) ENGINE = InnoDB;
