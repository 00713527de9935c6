-- Stub server: invoices and quotations with their lines, payments, expenses and appointments, and the
-- customers' balances that they give. Each area may add columns in a script of its own.
CREATE TABLE oppurtunity (
    oppurtunityid INT AUTO_INCREMENT PRIMARY KEY,
    customerid VARCHAR(64), organizationid INT, userid INT,
    oppurtunitytype VARCHAR(20),            -- purchase (invoice) or wishlist (quotation)
    status VARCHAR(20) DEFAULT 'open',      -- open, cancelled, converted (a quotation made into an invoice)
    modeofpayment VARCHAR(50), amount DOUBLE DEFAULT 0, discount DOUBLE DEFAULT 0,
    invoicenum VARCHAR(100), quotationnum VARCHAR(100), lat DOUBLE DEFAULT 0, lon DOUBLE DEFAULT 0,
    duedate TIMESTAMP, deliverydate TIMESTAMP,
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE oppurtunity_product (
    id INT AUTO_INCREMENT PRIMARY KEY,
    oppurtunityid INT, productid INT, quantity DOUBLE DEFAULT 1, price DOUBLE DEFAULT 0,
    amount DOUBLE DEFAULT 0, discount DOUBLE DEFAULT 0, discounttype VARCHAR(20) DEFAULT 'Amount',
    comment VARCHAR(1000), isactive INT DEFAULT 1
);

CREATE TABLE payment (
    paymentid INT AUTO_INCREMENT PRIMARY KEY,
    customerid VARCHAR(64), organizationid INT, userid INT, amount DOUBLE DEFAULT 0,
    modeofpay VARCHAR(50), description VARCHAR(1000), image VARCHAR(500), isactive INT DEFAULT 1,
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE expense (
    expenseid INT AUTO_INCREMENT PRIMARY KEY,
    customerid VARCHAR(64), organizationid INT, userid INT, category VARCHAR(100), amount DOUBLE DEFAULT 0,
    description VARCHAR(1000), galleryjson VARCHAR(4000), isactive INT DEFAULT 1,
    expensedate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE appointment (
    appointmentid VARCHAR(64) PRIMARY KEY,
    customerid VARCHAR(64), organizationid INT, userid INT, typeofapp VARCHAR(100),
    purposeofvisit VARCHAR(1000), comments VARCHAR(1000), appdatetime TIMESTAMP,
    iscompleted INT DEFAULT 0, iscancelled INT DEFAULT 0, lat DOUBLE DEFAULT 0, lon DOUBLE DEFAULT 0,
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- What each customer bought (open invoices), paid, and still owes
CREATE VIEW customer_balance AS
SELECT c.customerid,
       COALESCE((SELECT SUM(o.amount) FROM oppurtunity o WHERE o.customerid = c.customerid
                 AND o.oppurtunitytype = 'purchase' AND o.status = 'open'), 0) AS total_purchase,
       COALESCE((SELECT SUM(p.amount) FROM payment p WHERE p.customerid = c.customerid AND p.isactive = 1), 0) AS total_paid,
       COALESCE((SELECT SUM(o.amount) FROM oppurtunity o WHERE o.customerid = c.customerid
                 AND o.oppurtunitytype = 'purchase' AND o.status = 'open'), 0)
       - COALESCE((SELECT SUM(p.amount) FROM payment p WHERE p.customerid = c.customerid AND p.isactive = 1), 0)
         AS outstanding_amount
FROM customer c;
