-- Stub server: organisations and users, with the seed organisation and user (README names the login).
CREATE TABLE organization (
    organizationid INT AUTO_INCREMENT PRIMARY KEY,
    organization_name VARCHAR(200),
    parentorgid INT DEFAULT 0,
    showdashboard INT DEFAULT 1,
    phone VARCHAR(50), email VARCHAR(200), address VARCHAR(500), locality VARCHAR(200),
    city VARCHAR(100), state VARCHAR(100), pin VARCHAR(20), gstin VARCHAR(50), website VARCHAR(200),
    lat DOUBLE DEFAULT 0, lon DOUBLE DEFAULT 0, logo VARCHAR(200) DEFAULT ''
);

CREATE TABLE users (
    userid INT AUTO_INCREMENT PRIMARY KEY,
    fullname VARCHAR(200), phone VARCHAR(50), email VARCHAR(200), password VARCHAR(200),
    photourl VARCHAR(200) DEFAULT '', organizationid INT, parentid INT DEFAULT 0,
    role VARCHAR(50), roleid VARCHAR(20), permission VARCHAR(200),
    locality VARCHAR(200), address VARCHAR(500), city VARCHAR(100), state VARCHAR(100), pin VARCHAR(20),
    lat DOUBLE DEFAULT 0, lon DOUBLE DEFAULT 0, created_user INT, isactive INT DEFAULT 1,
    timezone VARCHAR(50) DEFAULT 'Asia/Kolkata', createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- The organisations a user may work in (ChangeOrganization's list), and whether as their admin
CREATE TABLE userorganization (userid INT, organizationid INT, isadmin INT DEFAULT 0);

INSERT INTO organization (organizationid, organization_name, phone, email, address, locality, city, state, pin, lat, lon)
    VALUES (1, 'Demo Traders', '0471 2000000', 'office@example.com', '12 MG Road, Statue, Trivandrum', 'Statue',
            'Trivandrum', 'Kerala', '695001', 8.4975, 76.9490);
INSERT INTO users (userid, fullname, phone, email, password, organizationid, roleid, role, city, state)
    VALUES (1, 'Demo Admin', '9876543210', 'demo@example.com', 'demo123', 1, '0', 'admin', 'Trivandrum', 'Kerala');
INSERT INTO userorganization VALUES (1, 1, 1);
ALTER TABLE organization ALTER COLUMN organizationid RESTART WITH 2;
ALTER TABLE users ALTER COLUMN userid RESTART WITH 2;
