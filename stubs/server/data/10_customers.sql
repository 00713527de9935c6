-- Stub server: customers, their activities (the timeline), stages and the form's drop-down values.
CREATE TABLE customer (
    customerid VARCHAR(64) PRIMARY KEY,
    organizationid INT, assigneduser INT, companyname VARCHAR(200), contactname VARCHAR(200),
    contactnumber VARCHAR(50), email VARCHAR(200), extravalue VARCHAR(4000), address VARCHAR(500),
    locality VARCHAR(200), localaddress VARCHAR(500), city VARCHAR(100), state VARCHAR(100), pin VARCHAR(20),
    country VARCHAR(100), photo1 VARCHAR(500) DEFAULT '', photo2 VARCHAR(500) DEFAULT '',
    customerstage VARCHAR(50) DEFAULT 'NEW', customeruid VARCHAR(100), gstin VARCHAR(50), leadtype VARCHAR(100),
    contactdata VARCHAR(4000), lat DOUBLE DEFAULT 0, lon DOUBLE DEFAULT 0, isactive INT DEFAULT 1,
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE activity (
    activityid VARCHAR(64) PRIMARY KEY,
    customerid VARCHAR(64), activitytype VARCHAR(50), subject VARCHAR(500), description VARCHAR(4000),
    userid INT, orgid INT, lat DOUBLE DEFAULT 0, lon DOUBLE DEFAULT 0, amount DOUBLE DEFAULT 0,
    galleryactivitytype VARCHAR(50), galleryjson VARCHAR(4000),
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- notes: customer (stages), event (appointment types), feedback (note types), expense (categories)
CREATE TABLE stage (id INT AUTO_INCREMENT PRIMARY KEY, orgid INT, notes VARCHAR(50), stagename VARCHAR(100));

CREATE TABLE dbdriven (id INT AUTO_INCREMENT PRIMARY KEY, value VARCHAR(200), type VARCHAR(100), parentid INT, orgid INT);

INSERT INTO stage (orgid, notes, stagename) VALUES
    (1, 'customer', 'NEW'), (1, 'customer', 'COLD'), (1, 'customer', 'WARM'), (1, 'customer', 'HOT'),
    (1, 'customer', 'PURCHASED'), (1, 'event', 'Meeting'), (1, 'event', 'Call'), (1, 'event', 'Demo'),
    (1, 'feedback', 'General'), (1, 'feedback', 'Complaint'), (1, 'feedback', 'Follow up'),
    (1, 'expense', 'Travel'), (1, 'expense', 'Food'), (1, 'expense', 'Lodging');
