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

-- Lead types (AddCustomerNew2's /geleadtype)
INSERT INTO stage (orgid, notes, stagename) VALUES (1, 'leadtype', 'Retailer'), (1, 'leadtype', 'Wholesaler'),
    (1, 'leadtype', 'Distributor');

-- The customer form of each organisation (/getForm): formdata is a JSON array held as text, its first
-- element the extra fields, its second the branch (brand, factory, distributor); contactdata likewise.
CREATE TABLE customerform (orgid INT PRIMARY KEY, formdata VARCHAR(8000), contactdata VARCHAR(4000));
INSERT INTO customerform VALUES (1, '[{"Values":['
    || '{"type":"TextView","label":"Shop details"},'
    || '{"type":"EditText","placeholder":"Shop size","value":""},'
    || '{"type":"Spinner","listitems":"Category,Grocery,Pharmacy,Hardware","defaultvalue":"Category","value":""},'
    || '{"type":"CheckBox","placeholder":"Open on Sunday","value":""}]},'
    || '{"Values":['
    || '{"dbtype":"static","idname":"Brand","type":"SpinnerStatic","query":"Acme,Zenith,Polar"},'
    || '{"dbtype":"dbdriven","idname":"Factory","label":"Factory","type":"Spinner","query":"SELECT * FROM dbdriven'
    || ' WHERE orgid = ''{orgid}'' AND ((type = ''factory'' AND ''factory_id'' = ''factory'' || ''_id'')'
    || ' OR (type = ''distributor'' AND parentid = ''factory_id''))"},'
    || '{"dbtype":"dbdriven","idname":"Distributor","type":"Dependent"},'
    || '{"dbtype":"dbdriven","idname":"Distributor","label":"Add distributor","latebindingid":"distributorname",'
    || '"type":"ButtonText","query":"INSERT INTO dbdriven (value, type, parentid, orgid)'
    || ' VALUES (''distributorname'', ''distributor'', refid1, orgid1)"}]}]',
    '[{"Contacts":[]}]');

INSERT INTO dbdriven (value, type, parentid, orgid) VALUES ('North Mill', 'factory', 0, 1),
    ('South Mill', 'factory', 0, 1), ('Kerala Agencies', 'distributor', 1, 1), ('Coast Distributors', 'distributor', 2, 1);

-- Demo customers of organisation 1 around Trivandrum (a few within a kilometre or two of the office),
-- two of them visited today
INSERT INTO customer (customerid, organizationid, assigneduser, companyname, contactname, contactnumber, email,
        address, localaddress, locality, city, state, pin, country, customerstage, leadtype, lat, lon, createddate) VALUES
    ('c-0001', 1, 1, 'Anand Stores', 'Anand Kumar', '9846000001', 'anand@example.com', 'MG Road, Statue', 'MG Road, Statue',
        'Statue', 'Trivandrum', 'Kerala', '695001', 'India', 'NEW', 'Retailer', 8.4990, 76.9500, DATEADD('DAY', -12, CURRENT_TIMESTAMP)),
    ('c-0002', 1, 1, 'Bharat Medicals', 'Bindu Nair', '9846000002', 'bindu@example.com', 'Palayam Junction', 'Palayam Junction',
        'Palayam', 'Trivandrum', 'Kerala', '695034', 'India', 'COLD', 'Retailer', 8.5040, 76.9510, DATEADD('DAY', -11, CURRENT_TIMESTAMP)),
    ('c-0003', 1, 1, 'City Hardware', 'Chandran Pillai', '9846000003', 'chandran@example.com', 'Thampanoor', 'Thampanoor',
        'Thampanoor', 'Trivandrum', 'Kerala', '695001', 'India', 'WARM', 'Wholesaler', 8.4870, 76.9520, DATEADD('DAY', -10, CURRENT_TIMESTAMP)),
    ('c-0004', 1, 1, 'Deepa Textiles', 'Deepa Suresh', '9846000004', 'deepa@example.com', 'Pattom', 'Pattom',
        'Pattom', 'Trivandrum', 'Kerala', '695004', 'India', 'HOT', 'Retailer', 8.5200, 76.9400, DATEADD('DAY', -9, CURRENT_TIMESTAMP)),
    ('c-0005', 1, 1, 'Eastern Bakery', 'Elias Mathew', '9846000005', 'elias@example.com', 'Technopark Road', 'Technopark Road',
        'Kazhakoottam', 'Trivandrum', 'Kerala', '695582', 'India', 'PURCHASED', 'Retailer', 8.5686, 76.8731, DATEADD('DAY', -8, CURRENT_TIMESTAMP)),
    ('c-0006', 1, 1, 'Fresh Mart', 'Fathima Beevi', '9846000006', 'fathima@example.com', 'Lighthouse Road', 'Lighthouse Road',
        'Kovalam', 'Trivandrum', 'Kerala', '695527', 'India', 'Interested', 'Retailer', 8.4004, 76.9787, DATEADD('DAY', -7, CURRENT_TIMESTAMP)),
    ('c-0007', 1, 1, 'Green Leaf Organics', 'George Varghese', '9846000007', 'george@example.com', 'Chinnakada', 'Chinnakada',
        'Chinnakada', 'Kollam', 'Kerala', '691001', 'India', 'NEW', 'Distributor', 8.8932, 76.6141, DATEADD('DAY', -6, CURRENT_TIMESTAMP)),
    ('c-0008', 1, 1, 'Hilltop Traders', 'Hari Menon', '9846000008', 'hari@example.com', 'Main Road', 'Main Road',
        'Nedumangad', 'Trivandrum', 'Kerala', '695541', 'India', 'COLD', 'Wholesaler', 8.6030, 77.0020, DATEADD('DAY', -5, CURRENT_TIMESTAMP)),
    ('c-0009', 1, 1, 'Indus Electricals', 'Imran Khan', '9846000009', 'imran@example.com', 'Broadway', 'Broadway',
        'Ernakulam', 'Kochi', 'Kerala', '682031', 'India', 'WARM', 'Retailer', 9.9816, 76.2999, DATEADD('DAY', -4, CURRENT_TIMESTAMP)),
    ('c-0010', 1, 1, 'Jaya Furnitures', 'Jayan K', '9846000010', 'jayan@example.com', 'Karamana', 'Karamana',
        'Karamana', 'Trivandrum', 'Kerala', '695002', 'India', 'NEW', 'Retailer', 8.4810, 76.9630, DATEADD('DAY', -3, CURRENT_TIMESTAMP)),
    ('c-0011', 1, 1, 'Kerala Spices', 'Kavitha Raj', '9846000011', 'kavitha@example.com', 'Jew Town', 'Jew Town',
        'Mattancherry', 'Kochi', 'Kerala', '682002', 'India', 'HOT', 'Distributor', 9.9575, 76.2597, DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
    ('c-0012', 1, 1, 'Lakshmi Jewellers', 'Lakshmi Devi', '9846000012', 'lakshmi@example.com', 'East Fort', 'East Fort',
        'Fort', 'Trivandrum', 'Kerala', '695023', 'India', 'NEW', 'Retailer', 8.4830, 76.9440, DATEADD('DAY', -1, CURRENT_TIMESTAMP));

INSERT INTO activity (activityid, customerid, activitytype, subject, description, userid, orgid, lat, lon,
        galleryactivitytype, galleryjson, createddate) VALUES
    ('a-0001', 'c-0001', 'CREATED', 'Anand Stores is created', 'Contact: Anand Kumar (9846000001)', 1, 1, 8.4990, 76.9500,
        NULL, NULL, DATEADD('DAY', -12, CURRENT_TIMESTAMP)),
    ('a-0002', 'c-0001', 'FEEDBACK', 'Shop front', 'New display rack put up', 1, 1, 8.4990, 76.9500,
        'note', '[{"Image":[{"mainurl":"images/shopfront.jpg"}]}]', DATEADD('DAY', -3, CURRENT_TIMESTAMP)),
    ('a-0003', 'c-0002', 'VISIT', 'Visit', 'Took the monthly order', 1, 1, 8.5040, 76.9510, NULL, NULL, CURRENT_TIMESTAMP),
    ('a-0004', 'c-0003', 'VISIT', 'Visit', 'Showed the new catalogue', 1, 1, 8.4870, 76.9520, NULL, NULL, CURRENT_TIMESTAMP);
